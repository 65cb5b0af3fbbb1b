package agent

/**
 * Asks the server to send the user a new two-factor code.
 */
interface TwoFactorRepository {
    fun verifyCode(email: String, password: String, callback: TwoFactorCallback)
}
