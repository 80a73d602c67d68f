/*
 * Converts issue-comment JSON to and from the IssueComment data class. The IssueComment adapter
 * reads the fields by name into local variables and hands the author object to the nested Author
 * adapter. It stops with missingField when a required field is absent. The Author adapter reads
 * __typename, rewinds the reader and lets AuthorImpl_ResponseAdapter parse the same object as the
 * Author fragment. Writing mirrors reading in the same key order.
 */
package com.miratra.norterex.graphql.github.fragment

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.AnyAdapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableAnyAdapter
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj

object IssueCommentImpl_ResponseAdapter {
  object IssueComment : Adapter<com.miratra.norterex.graphql.github.fragment.IssueComment> {
    /**
     * A name's position in this list is the index selectName returns, so the when branches below
     * depend on this order; for example, "updatedAt" maps to 3.
     */
    private val RESPONSE_NAMES: List<String> = listOf(
      "id",
      "body",
      "fullDatabaseId",
      "updatedAt",
      "author"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        com.miratra.norterex.graphql.github.fragment.IssueComment {
      // The locals start as null so that a required field still unset after the loop can be
      // detected.
      var id:String? = null
      var body:String? = null
      var fullDatabaseId:Any? = null
      var updatedAt:Any? = null
      var author:com.miratra.norterex.graphql.github.fragment.IssueComment.Author? = null
      // The loop reads keys until selectName gives a result other than 0 to 4.
      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
          1 -> body = StringAdapter.fromJson(reader, customScalarAdapters)
          // fullDatabaseId accepts a JSON null and is passed on as is, while updatedAt goes
          // through the non-null AnyAdapter.
          2 -> fullDatabaseId = NullableAnyAdapter.fromJson(reader, customScalarAdapters)
          3 -> updatedAt = AnyAdapter.fromJson(reader, customScalarAdapters)
          // obj(true) buffers the nested object, which the Author adapter relies on when it
          // rewinds, and nullable() turns a JSON null author into a null property.
          4 -> author = Author.obj(true).nullable().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // Required fields that are still null call missingField with the field name, which ends the
      // read; fullDatabaseId and author may stay null.
      return com.miratra.norterex.graphql.github.fragment.IssueComment(
        id = id ?: missingField(reader, "id"),
        body = body ?: missingField(reader, "body"),
        fullDatabaseId = fullDatabaseId,
        updatedAt = updatedAt ?: missingField(reader, "updatedAt"),
        author = author)
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: com.miratra.norterex.graphql.github.fragment.IssueComment
    ) {
      // Writes the same five keys in the order RESPONSE_NAMES lists them.
      writer.name("id")
      StringAdapter.toJson(writer, customScalarAdapters, value.id)
      writer.name("body")
      StringAdapter.toJson(writer, customScalarAdapters, value.body)
      writer.name("fullDatabaseId")
      NullableAnyAdapter.toJson(writer, customScalarAdapters, value.fullDatabaseId)
      writer.name("updatedAt")
      AnyAdapter.toJson(writer, customScalarAdapters, value.updatedAt)
      writer.name("author")
      Author.obj(true).nullable().toJson(writer, customScalarAdapters,
          value.author)
    }
  }

  object Author : Adapter<com.miratra.norterex.graphql.github.fragment.IssueComment.Author> {
    /**
     * Only __typename is matched here; the other author fields are left to the Author fragment
     * adapter after the rewind.
     */
    private val RESPONSE_NAMES: List<String> = listOf(
      "__typename"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        com.miratra.norterex.graphql.github.fragment.IssueComment.Author {
      var __typename:String? = null
      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // Rewind so the Author fragment adapter can read the same object again.
      reader.rewind()
      // The fragment adapter reads from the start of the object again, so its fields come from the
      // same JSON the loop just scanned.
      val _author = AuthorImpl_ResponseAdapter.Author.fromJson(reader, customScalarAdapters)
      // __typename is required, so a missing one ends the read through missingField.
      return com.miratra.norterex.graphql.github.fragment.IssueComment.Author(
        __typename = __typename ?: missingField(reader, "__typename"),
        author = _author)
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: com.miratra.norterex.graphql.github.fragment.IssueComment.Author
    ) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
      // The fragment writes its own fields into the same object after __typename, with no extra
      // nesting.
      AuthorImpl_ResponseAdapter.Author.toJson(writer, customScalarAdapters, value.author)
    }
  }
}
