package com.miratra.norterex.graphql.github

import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonWriter
import com.miratra.norterex.graphql.github.adapter.IssuesQuery_VariablesAdapter

/** Variables of the query for one page of a repository's issues; `after` is the page cursor. */
data class IssuesQuery(val user: String, val project: String, val pageSize: Int, val after: String) {
  /** Writes the variables into the object the caller has opened. */
  fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, withDefaultValues: Boolean) =
    IssuesQuery_VariablesAdapter.serializeVariables(writer, this, customScalarAdapters, withDefaultValues)
}
