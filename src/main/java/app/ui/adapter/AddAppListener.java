package app.ui.adapter;

// The "add" cell of the app grid was tapped
public interface AddAppListener {
    void onAddClick();
}
