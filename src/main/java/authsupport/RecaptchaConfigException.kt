/*
 * Exception carrying only a message, raised when a reCAPTCHA site-key configuration step fails.
 */
package authsupport

class RecaptchaConfigException(message: String?) : Exception(message)
