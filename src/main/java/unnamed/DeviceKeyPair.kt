package unnamed

/** The device's signing key as sent to the node service: the public key and its certificate chain (Base64 DER). */
class DeviceKeyPair(
    val publicKey: String,
    val chain: List<String>,
)
