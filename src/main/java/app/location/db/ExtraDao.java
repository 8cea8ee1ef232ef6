package app.location.db;

/**
 * Placeholder for a further table; LocationDbHelper creates it but uses no table through it.
 */
public class ExtraDao {
}
