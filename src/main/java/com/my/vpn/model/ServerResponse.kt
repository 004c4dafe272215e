/*
 * Wraps the list of Server entries as a single response object.
 */
package com.my.vpn.model

data class ServerResponse(
    val servers: List<Server>
)
