/*
 * Carries five status counters, each kept as a string, for display.
 */
package com.bean

class HomeSixCountBean(
        val statusCount: String,
        val preTrialCount: String,
        val consultationCount: String,
        val followUpCount: String,
        val taskCount: String
)
