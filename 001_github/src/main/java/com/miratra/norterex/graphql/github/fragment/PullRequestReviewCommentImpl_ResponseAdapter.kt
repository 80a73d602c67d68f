/*
 * Converts the review comment fragment between JSON and its Kotlin data classes, with one adapter
 * object per class. The top-level adapter accepts fields in whatever order they arrive and keeps
 * each in a nullable local until the object ends. It then builds the data class, and missingField
 * throws when a required field never appeared. Nested author and review objects go to the sibling
 * Author and PullRequestReview adapters, wrapped by obj and nullable so that a JSON null becomes a
 * Kotlin null. The Author adapter needs a buffered reader because it reads the same object twice.
 */
package com.miratra.norterex.graphql.github.fragment

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.AnyAdapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableAnyAdapter
import com.apollographql.apollo.api.NullableIntAdapter
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.miratra.norterex.graphql.github.type.PullRequestReviewCommentState
import com.miratra.norterex.graphql.github.type.adapter.PullRequestReviewCommentState_ResponseAdapter

object PullRequestReviewCommentImpl_ResponseAdapter {
  object PullRequestReviewComment : Adapter<com.miratra.norterex.graphql.github.fragment.PullRequestReviewComment> {
    /**
     * The position of each name in this list is the branch number fromJson matches on, so
     * reordering the names without reordering the when branches would send values into the wrong
     * fields.
     */
    private val RESPONSE_NAMES: List<String> = listOf("id", "body", "fullDatabaseId", "updatedAt",
        "path", "position", "state", "author", "pullRequestReview")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        com.miratra.norterex.graphql.github.fragment.PullRequestReviewComment {
      var _id: String? = null
      var _body: String? = null
      var _fullDatabaseId: Any? = null
      var _updatedAt: Any? = null
      var _path: String? = null
      var _position: Int? = null
      var _state: PullRequestReviewCommentState? = null
      var _author: com.miratra.norterex.graphql.github.fragment.PullRequestReviewComment.Author? =
          null
      var _pullRequestReview:
          com.miratra.norterex.graphql.github.fragment.PullRequestReviewComment.PullRequestReview? =
          null
      // selectName gives the index of the next listed key, and any result outside 0..8 ends the
      // loop, so fields may arrive in any order and a repeated key overwrites the earlier value.
      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _id = StringAdapter.fromJson(reader, customScalarAdapters)
          1 -> _body = StringAdapter.fromJson(reader, customScalarAdapters)
          // fullDatabaseId and updatedAt are read with the untyped Any adapters, so they hold
          // generic JSON values rather than a dedicated scalar type.
          2 -> _fullDatabaseId = NullableAnyAdapter.fromJson(reader, customScalarAdapters)
          3 -> _updatedAt = AnyAdapter.fromJson(reader, customScalarAdapters)
          4 -> _path = StringAdapter.fromJson(reader, customScalarAdapters)
          // An explicit null position stays null, and so does an absent one, because the data
          // class accepts a null position.
          5 -> _position = NullableIntAdapter.fromJson(reader, customScalarAdapters)
          6 -> _state = PullRequestReviewCommentState_ResponseAdapter.fromJson(reader,
              customScalarAdapters)
          // obj(true) buffers the author object so the Author adapter below can rewind and read it
          // a second time.
          7 -> _author = Author.obj(true).nullable().fromJson(reader, customScalarAdapters)
          8 -> _pullRequestReview = PullRequestReview.obj().nullable().fromJson(reader,
              customScalarAdapters)
          else -> break
        }
      }
      // Example: a response lacking "state" leaves _state null, so missingField throws for "state"
      // even if every other key was present, while nullable fields pass their locals through
      // unchanged.
      return com.miratra.norterex.graphql.github.fragment.PullRequestReviewComment(
        id = _id ?: missingField(reader, "id"),
        body = _body ?: missingField(reader, "body"),
        fullDatabaseId = _fullDatabaseId,
        updatedAt = _updatedAt ?: missingField(reader, "updatedAt"),
        path = _path ?: missingField(reader, "path"),
        position = _position,
        state = _state ?: missingField(reader, "state"),
        author = _author,
        pullRequestReview = _pullRequestReview
      )
    }

    /**
     * Only name/value pairs are written here, with no object start or end, so the caller must
     * already have opened the enclosing object.
     */
    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: com.miratra.norterex.graphql.github.fragment.PullRequestReviewComment,
    ) {
      writer.name("id")
      StringAdapter.toJson(writer, customScalarAdapters, value.id)
      writer.name("body")
      StringAdapter.toJson(writer, customScalarAdapters, value.body)
      writer.name("fullDatabaseId")
      NullableAnyAdapter.toJson(writer, customScalarAdapters, value.fullDatabaseId)
      writer.name("updatedAt")
      AnyAdapter.toJson(writer, customScalarAdapters, value.updatedAt)
      writer.name("path")
      StringAdapter.toJson(writer, customScalarAdapters, value.path)
      writer.name("position")
      NullableIntAdapter.toJson(writer, customScalarAdapters, value.position)
      writer.name("state")
      PullRequestReviewCommentState_ResponseAdapter.toJson(writer, customScalarAdapters, value.state)
      writer.name("author")
      Author.obj(true).nullable().toJson(writer, customScalarAdapters, value.author)
      writer.name("pullRequestReview")
      PullRequestReview.obj().nullable().toJson(writer, customScalarAdapters,
          value.pullRequestReview)
    }
  }

  object Author : Adapter<com.miratra.norterex.graphql.github.fragment.PullRequestReviewComment.Author> {
    private val RESPONSE_NAMES: List<String> = listOf("__typename")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        com.miratra.norterex.graphql.github.fragment.PullRequestReviewComment.Author {
      // The loop collects only __typename, and selectName passes over other keys until it signals
      // that no listed name remains.
      var `__typename`: String? = null
      while(reader.selectName(RESPONSE_NAMES) == 0) {
        `__typename` = StringAdapter.fromJson(reader, customScalarAdapters)
      }
      // Rewinding to the start of the object lets the Author fragment adapter parse the same
      // fields from the beginning, which depends on the buffering set up by obj(true).
      reader.rewind()
      val _author =
          AuthorImpl_ResponseAdapter.Author.fromJson(reader, customScalarAdapters)
      return com.miratra.norterex.graphql.github.fragment.PullRequestReviewComment.Author(
        __typename = `__typename` ?: missingField(reader, "__typename"),
        author = _author
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: com.miratra.norterex.graphql.github.fragment.PullRequestReviewComment.Author,
    ) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
      // The fragment adapter writes its fields into the same JSON object after __typename, just as
      // fromJson reads both from one object.
      AuthorImpl_ResponseAdapter.Author.toJson(writer, customScalarAdapters, value.author)
    }
  }

  object PullRequestReview : Adapter<com.miratra.norterex.graphql.github.fragment.PullRequestReviewComment.PullRequestReview> {
    private val RESPONSE_NAMES: List<String> = listOf("id")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        com.miratra.norterex.graphql.github.fragment.PullRequestReviewComment.PullRequestReview {
      var _id: String? = null
      // Only id is kept, and the object is read once with no rewind, so this adapter is wrapped
      // with plain obj() and needs no buffering.
      while(reader.selectName(RESPONSE_NAMES) == 0) {
        _id = StringAdapter.fromJson(reader, customScalarAdapters)
      }
      return com.miratra.norterex.graphql.github.fragment.PullRequestReviewComment.PullRequestReview(
        id = _id ?: missingField(reader, "id")
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: com.miratra.norterex.graphql.github.fragment.PullRequestReviewComment.PullRequestReview,
    ) {
      writer.name("id")
      StringAdapter.toJson(writer, customScalarAdapters, value.id)
    }
  }
}
