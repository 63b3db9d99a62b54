package com.elrefen.mouzhe2.Bean;

//收藏网络解析
public class CollectionArticleNetBean extends BaseNetBean {
}
