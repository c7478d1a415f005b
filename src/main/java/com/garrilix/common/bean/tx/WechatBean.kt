/*
 * Declares a class with no fields or members.
 */
package com.garrilix.common.bean.tx

class WechatBean
