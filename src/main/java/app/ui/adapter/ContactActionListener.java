package app.ui.adapter;

// A contact row, its call or its SMS button was tapped
public interface ContactActionListener {
    void onContactClicked();
}
