package com.miratra.norterex.graphql.github

import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonWriter
import com.miratra.norterex.graphql.github.adapter.ReadOrganizationRepositoriesQuery_VariablesAdapter

/** Variables of the query for one page of one organization's repositories. */
data class ReadOrganizationRepositoriesQuery(
  val organizationId: String,
  val organizationsRepositoriesPageSize: Int,
  val afterOrganizationRepositories: String,
) {
  /** Writes the variables into the object the caller has opened. */
  fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, withDefaultValues: Boolean) =
    ReadOrganizationRepositoriesQuery_VariablesAdapter.serializeVariables(writer, this, customScalarAdapters,
        withDefaultValues)
}
