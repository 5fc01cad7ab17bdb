/* Stand-in for the JEUS server class of this name (JEUS itself is not part of this module). */
package jeus.descriptor.service;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the module descriptors of the running domain by their ids.
 */
public class DescriptorService {
    private final Map<String, IDescriptor> descriptors = new ConcurrentHashMap<>();

    public void addDescriptor(IDescriptor descriptor) {
        descriptors.put(descriptor.getId(), descriptor);
    }

    public <T extends IDescriptor> T getDescriptor(String id, Class<T> type) {
        return type.cast(descriptors.get(id));
    }
}
