package app.backup;

public interface TermObserver {
}
