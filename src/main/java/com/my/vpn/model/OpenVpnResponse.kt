/*
 * Wraps a list of client strings as a single response object.
 */
package com.my.vpn.model

data class OpenVpnResponse(
    val clients: List<String>
)
