/* Stand-in for the Openpay Android SDK's errors (see Openpay.kt): only the members the app calls. */
package mx.openpay.android.exceptions

class OpenpayServiceException(val description: String, val errorCode: Int, val httpCode: Int) : Exception(description)

class ServiceUnavailableException(message: String) : Exception(message)
