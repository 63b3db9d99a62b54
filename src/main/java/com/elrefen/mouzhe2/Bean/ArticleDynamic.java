package com.elrefen.mouzhe2.Bean;

/**
 * @描述: 文章动态
 */
public class ArticleDynamic {
}
