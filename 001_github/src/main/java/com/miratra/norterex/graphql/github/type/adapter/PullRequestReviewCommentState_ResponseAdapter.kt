/*
 * Maps a review comment state to and from its JSON string. Reading goes through safeValueOf, so an
 * unknown string such as "DISMISSED" becomes UNKNOWN__ instead of failing. Writing emits rawValue,
 * which gives that same string back.
 */
package com.miratra.norterex.graphql.github.type.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.miratra.norterex.graphql.github.type.PullRequestReviewCommentState

/** Reads and writes a [PullRequestReviewCommentState] as its JSON string. */
object PullRequestReviewCommentState_ResponseAdapter : Adapter<PullRequestReviewCommentState> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): PullRequestReviewCommentState =
    PullRequestReviewCommentState.safeValueOf(reader.nextString()!!)

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters,
      value: PullRequestReviewCommentState) {
    writer.value(value.rawValue)
  }
}
