#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that the dependency plugin copied to
# target/aars, puts their classes into target/classes, and makes R.java with Debian's aapt.
set -euo pipefail
target=target
rm -rf "$target/aar" "$target/classes" "$target/generated-sources/r" "$target/resources.ap_"
mkdir -p "$target/aar" "$target/classes" "$target/generated-sources/r"
res_args=()
packages=()
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$target/aar/$name"
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes" -x 'META-INF/*'
  done
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  [ -n "$pkg" ] && [ -d "$dir/res" ] && packages+=("$pkg")
done
tmp=$(mktemp -d)
aapt package -f -m --auto-add-overlay -J "$tmp" \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -F "$target/resources.ap_"
# keep only R.java: src/main/java holds the app's own Manifest.java
(cd "$tmp" && find . -name R.java) | while read -r r; do
  mkdir -p "$target/generated-sources/r/$(dirname "$r")"
  cp "$tmp/$r" "$target/generated-sources/r/$r"
done
rm -rf "$tmp"
