/*
 * Builds a pull request search's variables as JSON text and reads one review comment from a JSON
 * string, printing both. serializeVariables writes only the names and values, so writeObject opens
 * the surrounding braces. obj() wraps the fragment adapter so that it reads the comment's own
 * braces around the fields.
 */
package com.miratra.norterex.graphql.github

import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.buildJsonString
import com.apollographql.apollo.api.json.jsonReader
import com.apollographql.apollo.api.json.writeObject
import com.apollographql.apollo.api.obj
import com.miratra.norterex.graphql.github.fragment.PullRequestReviewCommentImpl_ResponseAdapter
import okio.Buffer

/** Example use of the library: writes a query's variables and reads a review comment from GitHub's JSON. */
object Example {
  @JvmStatic
  fun main(args: Array<String>) {
    val query = SearchPullRequestsQuery("repo:octo/demo is:pr is:open", 25, "Y3Vyc29yOjI1")
    // CustomScalarAdapters.Empty passes no custom scalar adapters, and false is the
    // withDefaultValues argument.
    val variables = buildJsonString { writeObject { query.serializeVariables(this, CustomScalarAdapters.Empty, false) } }
    println("variables: $variables")
    val json = """{"id":"PRRC_1","body":"Please rename this.","fullDatabaseId":987654321,
      "updatedAt":"2024-05-02T08:00:00Z","path":"src/Main.java","position":12,"state":"SUBMITTED",
      "author":{"__typename":"User","login":"octocat"},"pullRequestReview":{"id":"PRR_7"}}"""
    val comment = PullRequestReviewCommentImpl_ResponseAdapter.PullRequestReviewComment.obj()
      .fromJson(Buffer().writeUtf8(json).jsonReader(), CustomScalarAdapters.Empty)
    println("comment: $comment")
  }
}
