/*
 * An outer class whose nested Result has no fields.
 */
package com.garrilix.common.model.videoshow

class DepositSuccessModel {
    class Result
}
