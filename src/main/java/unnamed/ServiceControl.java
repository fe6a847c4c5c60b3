package unnamed;

public interface ServiceControl {
	public void start();
	public void stop();
	public boolean isRunning();
	public void setStatus(java.lang.String status);
	public void setLabel(java.lang.String label);
}
