/*
 * Credential failures as an open base class and five subclasses, one per outcome; the credential
 * handler reports a plain base instance as UNKNOWN.
 */
package credentialerrors

open class CredentialException(message: String?) : Exception(message)

class CredentialCancelledException(message: String?) : CredentialException(message)

class CredentialInterruptedException(message: String?) : CredentialException(message)

class NoCredentialException(message: String?) : CredentialException(message)

class ProviderConfigurationException(message: String?) : CredentialException(message)

class UnsupportedCredentialException(message: String?) : CredentialException(message)
