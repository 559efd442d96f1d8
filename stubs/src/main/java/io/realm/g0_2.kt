// Stands in for the Realm value that OsObjectBuilder stores as a column's default (the first
// commit's obfuscated name is kept, as no real name is known).
package io.realm

class g0_2
