/*
 * Carries bmi, body status, height and weight as strings, plus URLs.
 */
package com.garbenor.xqmuse.network.entity

data class Report(
 val bmi: String,
 val bodyStatus: String,
 val height: String,
 val urls: List<String>,
 val weight: String
)
