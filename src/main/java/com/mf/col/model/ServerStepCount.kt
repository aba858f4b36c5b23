/*
 * Holds one integer step count, kept as the field step.
 */
package com.mf.col.model

data class ServerStepCount(val step: Int)
