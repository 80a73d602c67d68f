package com.miratra.norterex.graphql.github.fragment

import com.apollographql.apollo.api.Fragment

/** The shared fragment on GitHub's Actor that both comment fragments embed: the actor's login. */
data class Author(
  val login: String,
) : Fragment.Data
