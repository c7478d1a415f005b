/*
 * Holds one integer, lastAnswer, starting at zero.
 */
package com.garrilix.common.bean

class DatiCache {
    var lastAnswer = 0
}
