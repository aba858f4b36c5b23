/*
 * An immutable record whose five fields, both the text and the integer ones, are all nullable.
 */
package com.mf.col.model

data class NoticeMessage(
    val noticeTitle: String?,
    val noticeContent: String?,
    val summary: String?,
    val notificationId: Int?,
    val isJump: Int?
)
