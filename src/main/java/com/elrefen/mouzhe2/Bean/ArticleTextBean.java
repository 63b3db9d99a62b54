/*
 * Empty base type that ArticleTextContentNetBean.ResponseBean extends.
 */
package com.elrefen.mouzhe2.Bean;

public class ArticleTextBean {
}
