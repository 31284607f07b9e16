/*
 * Remote config keys, each entry paired with its string key.
 */
package pl.seldarel.shared.helpers

enum class RemoteConfigKey(val key: String) {
    TOP_INFO_BANNER("top_info_banner")
}
