/*
 * An event carrying one flag, show, fixed at construction.
 */
package com.garrilix.common.event

class ShowMaskEvent(val show: Boolean)
