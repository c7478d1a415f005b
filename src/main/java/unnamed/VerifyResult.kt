package unnamed

/** A one-key verification's tokens, submitted to the server by the withdraw screens. */
class VerifyResult(val verifyToken: String, val captcha: String, val signatures: String)
