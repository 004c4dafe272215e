/*
 * Describes one server; the three credential fields default to "vpn" and can be reassigned.
 */
package com.my.vpn.model

data class Server(
    val country: String,
    val image: String,
   var  openvpn: String = "vpn",
    var user: String = "vpn",
    var password: String = "vpn",
    val active: String,
    val ip: String


    )
