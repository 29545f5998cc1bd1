package JalbeTia;

/*
*Empty Handler that does nothing
*/
class EmptyHandler implements RowHandler {
}
