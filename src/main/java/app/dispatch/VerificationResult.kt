package app.dispatch

/** The result of a phone verification step; its token is exchanged by the kind-0 continuation. */
class VerificationResult(@JvmField val token: String?)
