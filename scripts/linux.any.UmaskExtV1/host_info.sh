#!/bin/sh
# Host information read by any.any.CollectorContext.getHostInfo()
echo "hostname = `uname -n`"
echo "os = `uname -s`"
echo "os version = `uname -r`"
