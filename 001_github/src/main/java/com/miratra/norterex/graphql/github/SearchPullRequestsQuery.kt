package com.miratra.norterex.graphql.github

import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonWriter
import com.miratra.norterex.graphql.github.adapter.SearchPullRequestsQuery_VariablesAdapter

/** Variables of the pull request search: the search string, page size and page cursor. */
data class SearchPullRequestsQuery(val query: String, val pageSize: Int, val cursor: String) {
  /** Writes the variables into the object the caller has opened. */
  fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, withDefaultValues: Boolean) =
    SearchPullRequestsQuery_VariablesAdapter.serializeVariables(writer, this, customScalarAdapters, withDefaultValues)
}
