/*
 * Four constants; name() gives each one's text exactly as spelled, underscores included.
 */
package JalbeTia;

/**
 * A privilege a database grants a user, named as in MySQL's grant tables.
 */
enum Privilege
{
  Select_priv, Show_db_priv, Show_view_priv, Execute_priv
}
