/*
 * Holds one issue comment read from a response; fullDatabaseId and author may be null, and a
 * present author wraps the Author fragment together with its __typename.
 */
package com.miratra.norterex.graphql.github.fragment

import com.apollographql.apollo.api.Fragment

data class IssueComment(
  val id: String,
  val body: String,
  val fullDatabaseId: Any?,
  val updatedAt: Any,
  val author: Author?
) : Fragment.Data {
  data class Author(
    val __typename: String,
    val author: com.miratra.norterex.graphql.github.fragment.Author
  )
}
