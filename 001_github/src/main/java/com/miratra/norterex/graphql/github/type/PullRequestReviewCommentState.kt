package com.miratra.norterex.graphql.github.type

/**
 * GitHub's PullRequestReviewCommentState. Any other value the server sends becomes [UNKNOWN__], which
 * keeps the string so that it is written back unchanged.
 */
sealed class PullRequestReviewCommentState(open val rawValue: String) {
  /** A comment of a review not yet submitted. */
  data object PENDING : PullRequestReviewCommentState("PENDING")

  /** A comment of a submitted review. */
  data object SUBMITTED : PullRequestReviewCommentState("SUBMITTED")

  /** A value this client does not know. */
  data class UNKNOWN__(override val rawValue: String) : PullRequestReviewCommentState(rawValue)

  companion object {
    /** The state for [rawValue]; never fails. */
    fun safeValueOf(rawValue: String): PullRequestReviewCommentState = when (rawValue) {
      "PENDING" -> PENDING
      "SUBMITTED" -> SUBMITTED
      else -> UNKNOWN__(rawValue)
    }
  }
}
