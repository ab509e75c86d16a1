package com.snowplowanalytics.core.statemachine

/**
 * Interface for states inside a [com.snowplowanalytics.core.statemachine.StateMachine]
 */
internal interface State
