package com.solretec.common;

import com.mongodb.MongoClient;
import com.mongodb.ServerAddress;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * mongo-java-server, an in-memory MongoDB, stands in for the Mongo host of the tests; Boot builds the
 * mongoTemplate over this client.
 */
@Configuration
public class InMemoryMongo {

	/**
	 * The client bean depends on this one, so Spring closes the client before the server shuts
	 * down.
	 */
	@Bean(destroyMethod = "shutdown")
	public MongoServer mongoServer() {
		return new MongoServer(new MemoryBackend());
	}

	@Bean(destroyMethod = "close")
	public MongoClient mongoClient(MongoServer mongoServer) {
		// bind() starts the in-memory server on a free local port and returns that address, so the
		// tests never need a fixed Mongo port.
		return new MongoClient(new ServerAddress(mongoServer.bind()));
	}
}
