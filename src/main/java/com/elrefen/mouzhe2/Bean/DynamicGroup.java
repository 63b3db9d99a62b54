/*
 * Pairs an untyped payload with an int tag, so readers must check type before they cast dynamic.
 */
package com.elrefen.mouzhe2.Bean;

public class DynamicGroup {
    // 动态类型，决定 dynamic 中存放的对象
    public int type;

    public Object dynamic;

    public DynamicGroup(int type,Object dynamic){
        this.type = type;
        this.dynamic = dynamic;
    }
}
