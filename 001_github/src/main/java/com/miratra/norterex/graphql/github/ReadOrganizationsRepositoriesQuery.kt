package com.miratra.norterex.graphql.github

import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonWriter
import com.miratra.norterex.graphql.github.adapter.ReadOrganizationsRepositoriesQuery_VariablesAdapter

/** Variables of the query for one page of the viewer's organizations, each with its first repositories. */
data class ReadOrganizationsRepositoriesQuery(
  val organizationsPageSize: Int,
  val afterOrganizations: String,
  val organizationsRepositoriesPageSize: Int,
) {
  /** Writes the variables into the object the caller has opened. */
  fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, withDefaultValues: Boolean) =
    ReadOrganizationsRepositoriesQuery_VariablesAdapter.serializeVariables(writer, this, customScalarAdapters,
        withDefaultValues)
}
