package com.miratra.norterex.graphql.github.fragment

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField

/** Response adapter of the Author fragment. */
object AuthorImpl_ResponseAdapter {
  /**
   * Reads and writes the fragment's fields in the object the caller has opened, beside __typename;
   * other names there are skipped.
   */
  object Author : Adapter<com.miratra.norterex.graphql.github.fragment.Author> {
    private val RESPONSE_NAMES: List<String> = listOf("login")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        com.miratra.norterex.graphql.github.fragment.Author {
      var login: String? = null
      while (reader.selectName(RESPONSE_NAMES) == 0) {
        login = StringAdapter.fromJson(reader, customScalarAdapters)
      }
      return com.miratra.norterex.graphql.github.fragment.Author(login = login ?: missingField(reader, "login"))
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters,
        value: com.miratra.norterex.graphql.github.fragment.Author) {
      writer.name("login")
      StringAdapter.toJson(writer, customScalarAdapters, value.login)
    }
  }
}
