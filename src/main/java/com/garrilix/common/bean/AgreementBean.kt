/*
 * Four optional strings: a title, content, and agree and refuse texts.
 */
package com.garrilix.common.bean

class AgreementBean(val title: String?, val content: String?, val agree: String?, val refuse: String?)
