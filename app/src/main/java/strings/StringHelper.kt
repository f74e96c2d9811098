package strings

typealias StringHelper = com.evtetec.helper.app.StringHelper
