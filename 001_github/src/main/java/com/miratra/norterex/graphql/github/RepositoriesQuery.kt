package com.miratra.norterex.graphql.github

import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonWriter
import com.miratra.norterex.graphql.github.adapter.RepositoriesQuery_VariablesAdapter

/** Variables of the query for four repository lists, each with its include flag, cursor and page size. */
data class RepositoriesQuery(
  val includeTopRepositories: Boolean,
  val includeRepo1: Boolean,
  val includeRepo2: Boolean,
  val includeStarredRepositories: Boolean,
  val afterTopRepositories: String,
  val afterRepo1: String,
  val afterRepo2: String,
  val afterStarredRepositories: String,
  val pageSizeTopRepositories: Int,
  val pageSizeRepo1: Int,
  val pageSizeRepo2: Int,
  val pageSizeStarredRepositories: Int,
) {
  /** Writes the variables into the object the caller has opened. */
  fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, withDefaultValues: Boolean) =
    RepositoriesQuery_VariablesAdapter.serializeVariables(writer, this, customScalarAdapters, withDefaultValues)
}
