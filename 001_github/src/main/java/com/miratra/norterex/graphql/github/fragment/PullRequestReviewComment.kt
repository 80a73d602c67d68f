/*
 * Holds one pull request review comment as read from a GraphQL response, with a nested author that
 * wraps an Author fragment beside its __typename and an optional parent review id.
 */
package com.miratra.norterex.graphql.github.fragment

import com.apollographql.apollo.api.Fragment
import com.miratra.norterex.graphql.github.type.PullRequestReviewCommentState

data class PullRequestReviewComment(
  val id: String,
  val body: String,
  val fullDatabaseId: Any?,
  val updatedAt: Any,
  val path: String,
  val position: Int?,
  val state: PullRequestReviewCommentState,
  val author: Author?,
  val pullRequestReview: PullRequestReview?,
) : Fragment.Data {
  data class Author(
    val __typename: String,
    val author: com.miratra.norterex.graphql.github.fragment.Author,
  )

  data class PullRequestReview(
    val id: String,
  )
}
