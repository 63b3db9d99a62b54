/*
 * Adds nothing to BaseNetBean; it gives this response its own type.
 */
package com.elrefen.mouzhe2.Bean;

public class ReportArticleNetBean extends BaseNetBean{
}
