/*
 * Holds one key and value together with a type label.
 */
package com.alretor.whatsagif.api

data class TypedPart(
	val key:String,
	val value:String,
	val type:String
)
