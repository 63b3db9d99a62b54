package com.elrefen.mouzhe2.Bean;

/**
 * @描述: 申请推荐人的结果
 */
public class RecommenderState {
}
