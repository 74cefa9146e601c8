package com.ss.arison.model

import org.json.JSONObject

/** Holds a JSON object. */
class JsonPayload(val json: JSONObject)
