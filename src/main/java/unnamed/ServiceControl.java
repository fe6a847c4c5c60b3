/*
 * Defines a service that can be started, stopped and queried, and that is given source and target
 * paths.
 */
package unnamed;

public interface ServiceControl {
	public void start();
	public void stop();
	public boolean isRunning();
	public void setSourcePath(String path);
	public void setTargetPath(String path);
}
