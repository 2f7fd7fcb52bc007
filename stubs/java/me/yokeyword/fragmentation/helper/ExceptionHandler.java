// Stand-in for Fragmentation's me.yokeyword.fragmentation.helper.ExceptionHandler (library not served):
// receives the problems the fragment stack meets, such as a transaction after onSaveInstanceState.
package me.yokeyword.fragmentation.helper;

public interface ExceptionHandler {
    void onException(Exception e);
}
